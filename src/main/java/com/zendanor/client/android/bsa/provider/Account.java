package com.zendanor.client.android.bsa.provider;

/**
 * A logged-in account as Security hands it to backGroundLogout. The accounts table itself is
 * described by bsa.dao.model.Accounts.
 */
public class Account {
}
