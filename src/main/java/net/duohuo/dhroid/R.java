package net.duohuo.dhroid;

public final class R {

	public static final class attr {
		public static final int progressIndeterminate = 0x7f010003;
		public static final int barColor = 0x7f010004;
		public static final int rimColor = 0x7f010005;
		public static final int rimWidth = 0x7f010006;
		public static final int spinSpeed = 0x7f010007;
		public static final int barSpinCycleTime = 0x7f010008;
		public static final int circleRadius = 0x7f010009;
		public static final int fillRadius = 0x7f01000a;
		public static final int barWidth = 0x7f01000b;
		public static final int linearProgress = 0x7f01000c;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f02006f;
		public static final int anim_loading = 0x7f020011;
		public static final int spinner_48_inner_holo = 0x7f020111;
	}

	public static final class layout {
		public static final int dialog_load = 0x7f030042;
	}

	public static final class style {
		public static final int myDialog = 0x7f060017;
	}

	public static final class id {
		public static final int tv_msg = 0x7f0a0004;
		public static final int pb = 0x7f0a0125;
	}

	public static final class styleable {
		public static final int[] ProgressWheel = {
			0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
			0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
			0x7f01000b, 0x7f01000c
		};
		public static final int ProgressWheel_progressIndeterminate = 0;
		public static final int ProgressWheel_barColor = 1;
		public static final int ProgressWheel_rimColor = 2;
		public static final int ProgressWheel_rimWidth = 3;
		public static final int ProgressWheel_spinSpeed = 4;
		public static final int ProgressWheel_barSpinCycleTime = 5;
		public static final int ProgressWheel_circleRadius = 6;
		public static final int ProgressWheel_fillRadius = 7;
		public static final int ProgressWheel_barWidth = 8;
		public static final int ProgressWheel_linearProgress = 9;
	}
}
