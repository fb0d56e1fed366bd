package com.sytario.stub;

/** Actions of the stub service (see StubServer). */
class PortalActions {

	static void register(final StubServer server) {
	}
}
