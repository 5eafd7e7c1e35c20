/*
 * Declares an empty controller class with no fields or methods.
 */
package com.draronia.abcustombus.card.buycard;

public class SaleCardBuyingController {

}
