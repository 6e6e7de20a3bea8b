/*
 * Carries a gold request: cid, a transaction id, a type string and optional sign-in and read
 * detail objects.
 */
package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

/**
 * @ClassName KankanGoldRequest
 */

public class KankanGoldRequest extends Base {

    /**
     * Type strings defined for the type field below.
     */
    public static final String TYPE_SIGN_IN = "signin";
    public static final String TYPE_READ = "read";


    /**
     * cid
     * txnId :
     * type :
     * signinDetail
     * readDetail
     */

    public String cid;
    public String txnId;
    public String type;
    public KankanSigninDetail signinDetail;
    public KankanReadDetail readDetail;

}
