/*
 * Checks that the platform and login service interfaces work through their binder proxies. Each
 * stub's queryLocalInterface returns null, so asInterface cannot hand back the stub itself and
 * wraps it in a proxy, as for a binder from another process. Every call then goes through transact
 * with its own code to the stub, and the result is read back from the reply parcel.
 */
package com.welsara.engine.platsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.IInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BinderContractTest {

	/** A platform service whose binder is not local to its caller, as across processes. */
	private static class RemotePlatformService extends IPlatformService.Stub {
		@Override
		public IInterface queryLocalInterface(String descriptor) {
			return null;
		}

		public String getCertification() {
			return "certification";
		}

		public String getCustomIsbn() {
			return "custom isbn";
		}

		public String getFlashID() {
			return "flash id";
		}

		public String getSeries() {
			return "series";
		}
	}

	private static class RemoteLoginService extends ILoginService.Stub {
		/**
		 * Records each call the stub receives, in order, so the test can see that the void reLogin
		 * reached it too.
		 */
		final List<String> calls = new ArrayList<String>();

		@Override
		public IInterface queryLocalInterface(String descriptor) {
			return null;
		}

		public String getToken() {
			calls.add("getToken");
			return "token";
		}

		public void reLogin() {
			calls.add("reLogin");
		}
	}

	@Test
	public void proxiesReachTheirStubsWithEachCodeAndBringTheValuesBack() throws Exception {
		RemotePlatformService platformStub = new RemotePlatformService();
		IPlatformService platform = IPlatformService.Stub.asInterface(platformStub);
		// A different object shows a proxy was made, so the calls below cross the binder instead
		// of calling the stub directly.
		assertNotSame(platformStub, platform);
		assertEquals("certification", platform.getCertification());
		assertEquals("custom isbn", platform.getCustomIsbn());
		assertEquals("flash id", platform.getFlashID());
		assertEquals("series", platform.getSeries());

		RemoteLoginService loginStub = new RemoteLoginService();
		ILoginService login = ILoginService.Stub.asInterface(loginStub);
		assertNotSame(loginStub, login);
		assertEquals("token", login.getToken());
		login.reLogin();
		assertEquals(List.of("getToken", "reLogin"), loginStub.calls);
	}
}
