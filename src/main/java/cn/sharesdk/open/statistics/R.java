package cn.sharesdk.open.statistics;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0201f7;
    }
    public static final class layout {
        public static final int main=0x7f0300f7;
        public static final int progress_ums_update = 0x7f03011e;
    }
    public static final class string {
        public static final int app_name=0x7f08013c;
        public static final int hello=0x7f08043e;
    }
    public static final class id {
		public static final int progress = 0x7f0f0098;
    }
}
