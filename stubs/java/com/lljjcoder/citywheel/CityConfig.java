// Stand-in for com.lljjcoder.citywheel.CityConfig (CityPickerView), written from the app's calls.
// Only the title and cancel text matter to the list dialogs; the look setters have no effect, and the one wheel
// type the app asks for (province then city) is the only one the picker offers.
package com.lljjcoder.citywheel;

/**
 * Only the title and cancel text are stored. The preset province, city and district and the cyclic
 * flags are dropped as well, whereas the library uses the presets to pick the wheels' starting
 * items.
 */
public class CityConfig {

    public enum WheelType {
        PRO_CITY
    }

    private final String title;
    private final String cancelText;

    private CityConfig(Builder builder) {
        title = builder.title;
        cancelText = builder.cancelText;
    }

    public String getTitle() {
        return title;
    }

    public String getCancelText() {
        return cancelText;
    }

    public static class Builder {
        private String title;
        private String cancelText;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextSize(int size) {
            return this;
        }

        public Builder titleTextColor(String color) {
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            return this;
        }

        public Builder confirTextColor(String color) {
            return this;
        }

        public Builder confirmText(String text) {
            return this;
        }

        public Builder confirmTextSize(int size) {
            return this;
        }

        public Builder cancelTextColor(String color) {
            return this;
        }

        public Builder cancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder cancelTextSize(int size) {
            return this;
        }

        public Builder setCityWheelType(WheelType type) {
            return this;
        }

        public Builder showBackground(boolean show) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder province(String province) {
            return this;
        }

        public Builder city(String city) {
            return this;
        }

        public Builder district(String district) {
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder drawShadows(boolean draw) {
            return this;
        }

        public Builder setLineColor(String color) {
            return this;
        }

        public Builder setLineHeigh(int height) {
            return this;
        }

        public Builder setShowGAT(boolean show) {
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
