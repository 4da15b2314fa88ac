package com.norratro.utils.service;

/**
 * PayPal決済サービス.
 * <p>PayPalのデバイストークンは使用しないため、生成のみ行う。</p>
 */
public final class PayPalService {
}
