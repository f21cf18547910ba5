/*
 * Holds a major.minor.patch version with an optional text suffix, set from fields or parsed from a
 * string, and converts BCD bytes through decodeBcd. toString prints the minor part with two digits
 * and drops a zero patch. compareTo orders by major, then minor, then patch.
 */
package lorvadex;

import java.security.InvalidParameterException;

public final class Version {

	private int major;
	private int minor;
	private int patch;
	private String suffix;
	
	public Version() {
		major = 0;
		minor = 0;
		patch = 0;
		suffix = "";
	}
	
	public Version(String vs) {
		// A string with no '.' throws here; an empty or non-numeric major or minor part instead
		// throws NumberFormatException from Integer.valueOf.
		if (!parse(vs)) {
			throw new InvalidParameterException("Decimal point missing");
		}
	}
	
	public Version(int major, int minor, String suffix) {

		this.major = major;
		this.minor = minor;
		this.patch = 0;
		this.suffix = suffix;
		
	}
	
	public static int decodeBcd(int bcd) {

		int num = 0;
		
		// Both branches compute the same result for one packed BCD byte: 0x42 gives 4*10+2 = 42,
		// and 0x07 gives 7.
		if ((bcd & 0xf0) == 0) {
			num = bcd & 0x0f;
		} else {
			num = (((bcd & 0xf0) >> 4) * 10) + (bcd & 0x0f);
		}
		
		return num;

	}
	
	public final void setMajorVersion(int major) { this.major = major; }
	
	public final void setMinorVersion(int minor) { this.minor = minor; }
	
	public final void setSuffix(String suffix) { this.suffix = suffix; }
	
	public final int getMajorVersion() { return this.major; }
	
	public final int getMinorVersion() { return this.minor; }
	
	public final boolean isZero() {
		if (major == 0 && minor == 0 && patch == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * "2.05.3rc" yields major 2, minor 5, patch 3 and suffix "rc"; "1.2b" yields minor 2 and
	 * suffix "b", with patch left at 0.
	 */
	private boolean parse(String vs) {
		
		int ofs = 0;
		
		StringBuilder str = new StringBuilder(vs);
		int len = vs.length();
		
		/* skip to decimal point */
		while (ofs < len && str.charAt(ofs) != '.')
			ofs++;
		
		/* found? */
		if (ofs == len)
			return false;
		
		// major
		this.major = Integer.valueOf(str.substring(0, ofs));
		ofs++;

		// minor
		int fl = ofs;
		while (ofs < len && str.charAt(ofs) >= '0' && str.charAt(ofs) <= '9' && str.charAt(ofs) != '.')
			ofs++;

		this.minor = Integer.valueOf(str.substring(fl, ofs));
		
		// patch
		if (ofs < len && str.charAt(ofs) == '.') {

			ofs++;
			fl = ofs;
			while (ofs < len && str.charAt(ofs) >= '0' && str.charAt(ofs) <= '9')
				ofs++;

			this.patch = Integer.valueOf(str.substring(fl, ofs));
						
		}

		if (ofs < len) {
			this.suffix = str.substring(ofs);
		} else {
			this.suffix = "";
		}
		
		return true;
		
	}
	
	@Override
	public final String toString() {

		String sfx;
		String ret;
		
		if (this.suffix != null) {
			sfx = this.suffix;
		} else {
			sfx = "";
		}
		
		// With a zero patch, major 1 and minor 2 print as "1.02".
		if (this.patch == 0) {
			ret = String.format("%d.%02d%s", this.major, this.minor, sfx);
		} else {
			ret = String.format("%d.%02d.%d%s", this.major, this.minor, this.patch, sfx);			
		}
		
		return ret;
		
	}
	
	/**
	 * The suffix is not compared, so "1.02a" and "1.02b" compare equal.
	 */
	public final int compareTo(Version v) {
	
		if (this.major == v.major) {
			if (this.minor == v.minor) {
				if (this.patch == v.patch) {
					return 0;
				} else if (this.patch > v.patch) {
					return 1;
				} else {
					return -1;
				}
			} else if (this.minor > v.minor) {
				return 1;
			} else {
				return -1;
			}
		} else if (this.major > v.major) {
			return 1;
		} else {
			return -1;
		}
	}
	
}
