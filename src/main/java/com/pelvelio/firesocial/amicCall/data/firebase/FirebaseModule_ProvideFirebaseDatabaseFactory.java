/*
 * Supplies the FirebaseDatabase by calling the module's provide method on every get and keeps no
 * instance of its own. create and provideInstance let a caller build it without an existing
 * factory. The result passes a not-null check, so a module that returns null fails right here with
 * an exception instead of later in a signalling class.
 */
package com.pelvelio.firesocial.amicCall.data.firebase;

import com.google.firebase.database.FirebaseDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseModule_ProvideFirebaseDatabaseFactory implements Factory<FirebaseDatabase> {
  private final FirebaseModule module;

  public FirebaseModule_ProvideFirebaseDatabaseFactory(FirebaseModule module) {
    this.module = module;
  }

  @Override
  public FirebaseDatabase get() {
    return provideInstance(module);
  }

  public static FirebaseDatabase provideInstance(FirebaseModule module) {
    return proxyProvideFirebaseDatabase(module);
  }

  public static FirebaseModule_ProvideFirebaseDatabaseFactory create(FirebaseModule module) {
    return new FirebaseModule_ProvideFirebaseDatabaseFactory(module);
  }

  public static FirebaseDatabase proxyProvideFirebaseDatabase(FirebaseModule instance) {
    return Preconditions.checkNotNull(
        instance.provideFirebaseDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
