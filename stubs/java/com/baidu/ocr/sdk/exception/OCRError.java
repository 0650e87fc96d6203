// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.exception.OCRError), written from the app's calls.
package com.baidu.ocr.sdk.exception;

public class OCRError extends RuntimeException {
    public OCRError(String message) {
        super(message);
    }
}
