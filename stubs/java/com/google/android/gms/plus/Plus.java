// Stand-in for Google+ sign-in's Plus entry point: the current person is the stand-in account
// that StandInAccountPicker signs in.
package com.google.android.gms.plus;

import com.google.android.gms.common.StandInAccountPicker;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
	public static final Api API = new Api();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope();
	public static final People PeopleApi = new People();

	private Plus() {
	}

	public static final class People {
		/** Null while the client is not connected. */
		public Person getCurrentPerson(GoogleApiClient client) {
			return client.isConnected() ? new Person(StandInAccountPicker.ACCOUNT_NAME) : null;
		}
	}
}
