package de.morrox.fontinator;

public final class R {
	public static final class attr {
		public static final int font = 0x7f010150;
		public static final int html = 0x7f010153;
		public static final int letterSpace = 0x7f010151;
		public static final int textTransform = 0x7f010152;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020074;
	}

	public static final class id {
		/**
		 * Removes text transform.
		 */
		public static final int none = 0x7f0d0015;
		/**
		 * Converts transformed text to lowercase.
		 */
		public static final int lowercase = 0x7f0d0044;
		/**
		 * Converts transformed text to uppercase.
		 */
		public static final int uppercase = 0x7f0d0045;
	}

	/**
	 * <p>This class contains the styleable attribute arrays of this package and,
	 * for each attribute, the index it has within its array.</p>
	 */
	public static final class styleable {
		/** Attributes that can be used with a Typefaceable. */
	  
		public static final int[] Typefaceable = new int[] { R.attr.font, R.attr.letterSpace, R.attr.textTransform, R.attr.html };
		/**
		 * Set the font.
		 */
	  
		public static final int Typefaceable_font = 0;
		/**
		 * Set letter spacing.
		 */
	  
		public static final int Typefaceable_letterSpace = 1;
		/**
		 * Set the text transform (e.g. uppercase or lowercase).
		 */
	  
		public static final int Typefaceable_textTransform = 2;
		/**
		 * Specify whether the text content is HTML or not.
		 */
	  
		public static final int Typefaceable_html = 3;
	}
}
