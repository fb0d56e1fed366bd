package com.sytario.stub;

/** Actions of the stub service (see StubServer). */
class TestActions {

	static void register(final StubServer server) {
	}
}
