/*
 * Picks the handler for a fare result: NORMAL gives PriceResultProcessorNormal and DISCOUNT gives
 * PriceResultProcessorDiscount.
 */
package com.draronia.abcustombus.prebook.prieceResultProcessor;

import com.draronia.abcustombus.prebook.TicketPreBookActivity;

public class PriceResultProcessorFactory {
	public static enum Kind {
		NORMAL, DISCOUNT
	}

	public static PriceResultProcessor create(Kind kind,
			TicketPreBookActivity preBookActivity) {
		PriceResultProcessor instance;
		switch (kind) {
		case NORMAL:
			instance = new PriceResultProcessorNormal(preBookActivity);
			break;
		case DISCOUNT:
			instance = new PriceResultProcessorDiscount(preBookActivity);
			break;

		// Reached only if Kind gains a constant that has no case here. A null kind throws
		// NullPointerException at the switch instead.
		default:
			throw new RuntimeException("不支持该类型:" + kind.name());
		}
		return instance;
	}
}
