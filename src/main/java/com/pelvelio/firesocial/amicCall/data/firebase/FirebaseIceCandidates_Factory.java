/*
 * Builds FirebaseIceCandidates objects for dependency injection from a held provider of
 * FirebaseDatabase. Each get constructs a new FirebaseIceCandidates around whatever database the
 * provider returns at that moment, and keeps no instance itself. The static create and
 * provideInstance let a caller build the factory, or an instance, without holding one first.
 */
package com.pelvelio.firesocial.amicCall.data.firebase;

import com.google.firebase.database.FirebaseDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirebaseIceCandidates_Factory implements Factory<FirebaseIceCandidates> {
  private final Provider<FirebaseDatabase> firebaseDatabaseProvider;

  public FirebaseIceCandidates_Factory(Provider<FirebaseDatabase> firebaseDatabaseProvider) {
    this.firebaseDatabaseProvider = firebaseDatabaseProvider;
  }

  @Override
  public FirebaseIceCandidates get() {
    return provideInstance(firebaseDatabaseProvider);
  }

  public static FirebaseIceCandidates provideInstance(
      Provider<FirebaseDatabase> firebaseDatabaseProvider) {
    return new FirebaseIceCandidates(firebaseDatabaseProvider.get());
  }

  public static FirebaseIceCandidates_Factory create(
      Provider<FirebaseDatabase> firebaseDatabaseProvider) {
    return new FirebaseIceCandidates_Factory(firebaseDatabaseProvider);
  }
}
