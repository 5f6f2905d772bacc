package com.prilazo.tetsuya.whattoeat;

public final class R {
    public static final class array {
        public static final int default_breakfast = 2131034112;
        public static final int default_dinner = 2131034114;
        public static final int default_lunch = 2131034113;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int add = 2130837504;
        public static final int breakfast = 2130837505;
        public static final int clear = 2130837506;
        public static final int delete = 2130837507;
        public static final int dinner = 2130837508;
        public static final int ic_launcher = 2130837509;
        public static final int icon = 2130837510;
        public static final int lunch = 2130837511;
        public static final int start = 2130837512;
    }

    public static final class id {
        public static final int AdapterButton = 2131165185;
        public static final int AdapterCheckBox = 2131165184;
        public static final int AdapterText = 2131165186;
        public static final int adViewMain = 2131165189;
        public static final int btnAddMain = 2131165191;
        public static final int btnClearMain = 2131165193;
        public static final int btnStartMain = 2131165195;
        public static final int buttonGroup = 2131165190;
        public static final int empty = 2131165187;
        public static final int foodName = 2131165196;
        public static final int layoutMain = 2131165188;
        public static final int line1 = 2131165192;
        public static final int line2 = 2131165194;
    }

    public static final class integer {
        public static final int maxLength = 2131099648;
    }

    public static final class layout {
        public static final int adapter = 2130903040;
        public static final int list = 2130903041;
        public static final int main = 2130903042;
    }

    public static final class string {
        public static final int add = 2130968581;
        public static final int app_name = 2130968576;
        public static final int breakfast = 2130968583;
        public static final int clear = 2130968578;
        public static final int dinner = 2130968585;
        public static final int empty = 2130968582;
        public static final int exit = 2130968579;
        public static final int exit_context = 2130968580;
        public static final int hint = 2130968593;
        public static final int lunch = 2130968584;
        public static final int no = 2130968592;
        public static final int no_select = 2130968587;
        public static final int notice = 2130968586;
        public static final int ok = 2130968588;
        public static final int result = 2130968589;
        public static final int result_context = 2130968590;
        public static final int start = 2130968577;
        public static final int yes = 2130968591;
    }
}
