/*
 * Supplies the FirebaseDatabase for injection, as one instance per component because of the
 * Singleton scope.
 */
package com.pelvelio.firesocial.amicCall.data.firebase;

import com.google.firebase.database.FirebaseDatabase;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class FirebaseModule {

    @Provides
    @Singleton
    FirebaseDatabase provideFirebaseDatabase() {
        return FirebaseDatabase.getInstance();
    }
}
