package com.zendalor.activity;

/**
 * Base of MediaActivity. It adds nothing to CommonActivity.
 */
public class PayActivity extends CommonActivity {
}
