/*
 * Static factory that returns a new DiscountRender on each call, one per coupon state: passed,
 * unused chooseable, unused read-only and used. The coupon fragments pick one in getViewRender,
 * and the list adapter uses it to draw its rows.
 */
package com.draronia.abcustombus.mine.mydiscounts;

import com.draronia.abcustombus.mine.mydiscounts.render.DiscountRender;
import com.draronia.abcustombus.mine.mydiscounts.render.PassedDiscountRender;
import com.draronia.abcustombus.mine.mydiscounts.render.UnUseChooseableDiscountRender;
import com.draronia.abcustombus.mine.mydiscounts.render.UnUseReadOnlyDiscountRender;
import com.draronia.abcustombus.mine.mydiscounts.render.UsedDiscountRender;

public class DiscountRenderFactory {
	public static DiscountRender newPassedDiscountRender() {
		return new PassedDiscountRender();
	}

	/** 创建未使用的优惠券 */
	public static DiscountRender createUnUseChooseableDiscountRender() {
		return new UnUseChooseableDiscountRender();
	}

	/**
	 * Read-only variant of the unused render. The unused tab of the default list uses it rather
	 * than the chooseable one.
	 */
	public static DiscountRender createUnUseReadOnlyDiscountRender() {
		return new UnUseReadOnlyDiscountRender();
	}

	public static DiscountRender createUsedDiscountRender() {
		return new UsedDiscountRender();
	}
}
