/*
 * Builds FirebaseSignalingOnline for injection from a FirebaseDatabase provider. Each get
 * constructs a new instance and the factory keeps none. The single shared instance that the
 * Singleton scope calls for therefore has to be held outside this factory.
 */
package com.pelvelio.firesocial.amicCall.data.firebase;

import com.google.firebase.database.FirebaseDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirebaseSignalingOnline_Factory implements Factory<FirebaseSignalingOnline> {
  private final Provider<FirebaseDatabase> firebaseDatabaseProvider;

  public FirebaseSignalingOnline_Factory(Provider<FirebaseDatabase> firebaseDatabaseProvider) {
    this.firebaseDatabaseProvider = firebaseDatabaseProvider;
  }

  @Override
  public FirebaseSignalingOnline get() {
    return provideInstance(firebaseDatabaseProvider);
  }

  public static FirebaseSignalingOnline provideInstance(
      Provider<FirebaseDatabase> firebaseDatabaseProvider) {
    return new FirebaseSignalingOnline(firebaseDatabaseProvider.get());
  }

  public static FirebaseSignalingOnline_Factory create(
      Provider<FirebaseDatabase> firebaseDatabaseProvider) {
    return new FirebaseSignalingOnline_Factory(firebaseDatabaseProvider);
  }
}
