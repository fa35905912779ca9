package com.obratix.android.model;

/**
 * Captcha answer for a pay order; the first submit has none.
 */
public class CaptchModel {
}
