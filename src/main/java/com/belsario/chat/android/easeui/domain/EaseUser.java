package com.belsario.chat.android.easeui.domain;

import java.io.Serializable;

/**
 * A contact of the contact list contracts.
 */
public class EaseUser implements Serializable {
}
