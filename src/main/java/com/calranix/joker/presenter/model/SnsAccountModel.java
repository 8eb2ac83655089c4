/*
 * Describes one phone or social platform row on the account screen. It counts as bound exactly
 * when a linked account object is present.
 */
package com.calranix.joker.presenter.model;

import com.calranix.joker.constants.SnsPlatform;
import com.calranix.joker.model.SnsAccount;

public class SnsAccountModel {
    public SnsPlatform id = SnsPlatform.Unknown;
    public String name = "";
    public int iconRes = 0;
    public SnsAccount snsAccount;

    public boolean isBinded() {
        return snsAccount != null;
    }
}
