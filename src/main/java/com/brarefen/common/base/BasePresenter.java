package com.brarefen.common.base;

/**
 * Base of a screen's presenter. The screens here keep their logic in the activity and name this
 * class as their presenter type.
 */
public class BasePresenter {
}
