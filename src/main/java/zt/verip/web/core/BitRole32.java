/*
 * Wraps a 32-bit int as per-bit permission flags. getBitN reads bit N-1, and a value of 0 reports
 * every bit as 1.
 */
package zt.verip.web.core;

/**
 * 32位权限标识,bit0~bit31 1表示允许访问,0表示不允许;值为0时全部允许
 */
public final class BitRole32 {
	public BitRole32(int role) {
		this.role = role;
	}


	int role = 0;
	
	/**
	 * 获取指定位的值
	 */
	public int getBit(int i) {
		// Zero is the allow-all case, so it returns before any shift.
		if (role == 0) {
			return 1;
		}
		// Arithmetic shift, then mask. For example, role 5 (binary 101) gives 1 for i=0, 0 for i=1
		// and 1 for i=2. Java uses only the low five bits of i, so getBit(32) reads the same bit
		// as getBit(0); for a negative role, bit 31 reads 1.
		return (role >> i) & 1;
	}

	/**
	 * The accessors are one-based: getBit1 reads bit 0 and getBit32 reads bit 31.
	 */
	public int getBit1() {
		return getBit(0);
	}

	public int getBit2() {
		return getBit(1);
	}

	public int getBit3() {
		return getBit(2);
	}

	public int getBit4() {
		return getBit(3);
	}

	public int getBit5() {
		return getBit(4);
	}

	public int getBit6() {
		return getBit(5);
	}

	public int getBit7() {
		return getBit(6);
	}

	public int getBit8() {
		return getBit(7);
	}

	public int getBit9() {
		return getBit(8);
	}

	public int getBit10() {
		return getBit(9);
	}

	public int getBit11() {
		return getBit(10);
	}

	public int getBit12() {
		return getBit(11);
	}

	public int getBit13() {
		return getBit(12);
	}

	public int getBit14() {
		return getBit(13);
	}

	public int getBit15() {
		return getBit(14);
	}

	public int getBit16() {
		return getBit(15);
	}

	public int getBit17() {
		return getBit(16);
	}

	public int getBit18() {
		return getBit(17);
	}

	public int getBit19() {
		return getBit(18);
	}

	public int getBit20() {
		return getBit(19);
	}

	public int getBit21() {
		return getBit(20);
	}

	public int getBit22() {
		return getBit(21);
	}

	public int getBit23() {
		return getBit(22);
	}

	public int getBit24() {
		return getBit(23);
	}

	public int getBit25() {
		return getBit(24);
	}

	public int getBit26() {
		return getBit(25);
	}

	public int getBit27() {
		return getBit(26);
	}

	public int getBit28() {
		return getBit(27);
	}

	public int getBit29() {
		return getBit(28);
	}

	public int getBit30() {
		return getBit(29);
	}

	public int getBit31() {
		return getBit(30);
	}

	public int getBit32() {
		return getBit(31);
	}

	@Override
	public String toString() {
		// Leading zeros are dropped, so 5 prints "101", and 0 prints "0" even though it means all
		// allowed.
		return Integer.toBinaryString(role);
	}
}
