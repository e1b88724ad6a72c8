/*
 * Carries a pay request's type, order number and callback URL, which the handler passes on to
 * PayHandle.
 */
package com.velvoto.game.basketball.msg;

public class PayMessage {
    public int Type;
    public String OrderNo;
    public String PayCallbackUrl;

    public PayMessage(int pType, String pOrderNo, String pPayCallbackUrl)
    {
    	Type = pType;
    	OrderNo = pOrderNo;
    	PayCallbackUrl = pPayCallbackUrl;
    }
}
