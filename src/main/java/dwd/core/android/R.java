package dwd.core.android;

public final class R
{
	public static final class bool
	{
		public static final int appirator_test_mode = 0x7f060008;
	}

	public static final class color
	{
		public static final int appirator_button_end_color = 0x7f0a000e;
		public static final int appirator_button_start_color = 0x7f0a000f;
		public static final int appirator_button_text_color = 0x7f0a0010;
	}

	public static final class drawable
	{
		public static final int button_appirator = 0x7f02004d;
	}

	public static final class id
	{
		public static final int cancel = 0x7f0b006b;
		public static final int message = 0x7f0b0068;
		public static final int rate = 0x7f0b0069;
		public static final int rateLater = 0x7f0b006a;
	}

	public static final class integer
	{
		public static final int appirator_days_before_reminding = 0x7f090003;
		public static final int appirator_days_until_prompt = 0x7f090004;
		public static final int appirator_events_until_prompt = 0x7f090005;
		public static final int appirator_launches_until_prompt = 0x7f090006;
	}

	public static final class layout
	{
		public static final int appirater = 0x7f03001a;
	}

	public static final class string
	{
		public static final int app_name = 0x7f050084;
		public static final int appirator_app_title = 0x7f050085;
		public static final int appirator_market_url = 0x7f050086;
		public static final int rate = 0x7f050038;
		public static final int rate_cancel = 0x7f050039;
		public static final int rate_later = 0x7f05003a;
		public static final int rate_message = 0x7f05003b;
		public static final int rate_title = 0x7f05003c;
	}

	public static final class style
	{
		public static final int AppBaseTheme = 0x7f08000b;
		public static final int appiratorButton = 0x7f080156;
	}
}
