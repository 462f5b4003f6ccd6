package com.solsatra.android.ANMP.GloftZOHM;

// Empty class
final class ReservedStub {
}
