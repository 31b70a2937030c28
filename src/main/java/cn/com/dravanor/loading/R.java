package cn.com.dravanor.loading;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int loading=0x7f040006;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int dialog_background=0x7f02005e;
        public static final int ic_launcher=0x7f020078;
        public static final int loading=0x7f02009e;
    }
    public static final class id {
        public static final int action_settings=0x7f090119;
        public static final int id_tv_loadingmsg=0x7f0900e7;
        public static final int loadingImageView=0x7f0900e6;
        public static final int textView1=0x7f090072;
    }
    public static final class layout {
        public static final int activity_main=0x7f03001a;
        public static final int loading=0x7f030071;
    }
    public static final class menu {
        public static final int main=0x7f0c0001;
    }
    public static final class string {
        public static final int action_settings=0x7f050020;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f05001f;
        public static final int image_view_content=0x7f050021;
        public static final int loading_text=0x7f050022;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
