package com.sytario.stub;

/** Actions of the stub service (see StubServer). */
class ResultActions {

	static void register(final StubServer server) {
	}
}
