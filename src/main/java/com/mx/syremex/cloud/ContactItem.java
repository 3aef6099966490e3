/*
 * Contact entry with an account, tag and count, ordered by count; phone-number accounts of the
 * form country-number are split into their two parts.
 */
package com.mx.syremex.cloud;

import android.text.TextUtils;

import com.mx.common.UrlUtils;

public final class ContactItem implements Comparable {

	public boolean hasCountry;
	public String country;
	public String account;
	public String tag;
	public int count;

	/**
	 * Ascending by count; a null argument gives -1 rather than an exception.
	 */
	public final int compareTo(Object other) {
		ContactItem target = (ContactItem) other;
		if (target != null) {
			if (count > target.count)
				return 1;
			if (count == target.count)
				return 0;
		}
		return -1;
	}

	public ContactItem(String account, String tag, int count) {
		String accountLog = "account: " + account + " count: " + count;
		this.account = account;
		this.tag = tag;
		this.count = count;
		if (!TextUtils.isEmpty(this.account) && UrlUtils.isPhoneNumber(this.account)) {
			if (this.account.contains("-")) {
				hasCountry = true;
				// For "A-B", country is "A" and account is "B". Text after a second dash is
				// dropped, and an account ending in a dash leaves one element, so reading data[1]
				// throws.
				final String data[] = this.account.split("-");
				country = data[0];
				this.account = data[1];
				String countryLog = "country: " + country + "mAccount: " + this.account;
			}
		}
	}

	@Override
	public final String toString() {
		return "ContactItem [mAccount=" + account + ", mCount=" + count + "]";
	}

}
