package com.itheima.wheelpicker;

public final class R {

    private R() {}

    public static final class array {

        public static final int
                WheelArrayDefault = 0x7f030000,
                WheelArrayWeek = 0x7f030001;

        private array() {}
    }


    public static final class attr {

        public static final int
                wheel_atmospheric = 0x7f040251,
                wheel_curtain = 0x7f040252,
                wheel_curtain_color = 0x7f040253,
                wheel_curved = 0x7f040254,
                wheel_cyclic = 0x7f040255,
                wheel_data = 0x7f040256,
                wheel_indicator = 0x7f040257,
                wheel_indicator_color = 0x7f040258,
                wheel_indicator_size = 0x7f040259,
                wheel_item_align = 0x7f04025a,
                wheel_item_space = 0x7f04025b,
                wheel_item_text_color = 0x7f04025c,
                wheel_item_text_size = 0x7f04025d,
                wheel_maximum_width_text = 0x7f04025e,
                wheel_maximum_width_text_position = 0x7f04025f,
                wheel_same_width = 0x7f040260,
                wheel_selected_item_position = 0x7f040261,
                wheel_selected_item_text_color = 0x7f040262,
                wheel_visible_item_count = 0x7f040263;

        private attr() {}
    }


    public static final class dimen {

        public static final int
                WheelIndicatorSize = 0x7f070000,
                WheelItemSpace = 0x7f070001,
                WheelItemTextSize = 0x7f070002,
                WheelMargins = 0x7f070003;

        private dimen() {}
    }


    public static final class id {

        public static final int
                center = 0x7f090080,
                left = 0x7f090154,
                right = 0x7f0901e0,
                wheel_date_picker_day = 0x7f0902c9,
                wheel_date_picker_day_tv = 0x7f0902ca,
                wheel_date_picker_month = 0x7f0902cb,
                wheel_date_picker_month_tv = 0x7f0902cc,
                wheel_date_picker_year = 0x7f0902cd,
                wheel_date_picker_year_tv = 0x7f0902ce;

        private id() {}
    }


    public static final class layout {

        public static final int view_wheel_date_picker = 0x7f0c00b9;

        private layout() {}
    }


    public static final class string {

        public static final int
                Day = 0x7f0f0000,
                Month = 0x7f0f0001,
                Year = 0x7f0f0002;

        private string() {}
    }


    public static final class styleable {

        public static final int[] WheelPicker =
                {
                        0x7f040251, 0x7f040252, 0x7f040253, 0x7f040254,
                        0x7f040255, 0x7f040256, 0x7f040257, 0x7f040258,
                        0x7f040259, 0x7f04025a, 0x7f04025b, 0x7f04025c,
                        0x7f04025d, 0x7f04025e, 0x7f04025f, 0x7f040260,
                        0x7f040261, 0x7f040262, 0x7f040263
                };
        public static final int
                WheelPicker_wheel_atmospheric = 0,
                WheelPicker_wheel_curtain = 1,
                WheelPicker_wheel_curtain_color = 2,
                WheelPicker_wheel_curved = 3,
                WheelPicker_wheel_cyclic = 4,
                WheelPicker_wheel_data = 5,
                WheelPicker_wheel_indicator = 6,
                WheelPicker_wheel_indicator_color = 7,
                WheelPicker_wheel_indicator_size = 8,
                WheelPicker_wheel_item_align = 9,
                WheelPicker_wheel_item_space = 10,
                WheelPicker_wheel_item_text_color = 11,
                WheelPicker_wheel_item_text_size = 12,
                WheelPicker_wheel_maximum_width_text = 13,
                WheelPicker_wheel_maximum_width_text_position = 14,
                WheelPicker_wheel_same_width = 15,
                WheelPicker_wheel_selected_item_position = 16,
                WheelPicker_wheel_selected_item_text_color = 17,
                WheelPicker_wheel_visible_item_count = 18;

        private styleable() {}
    }
}
