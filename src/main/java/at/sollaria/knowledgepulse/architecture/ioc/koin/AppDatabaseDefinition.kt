/*
 * Opens the app's Room database for Koin, using the Android context and a fixed database file
 * name.
 */
package at.sollaria.knowledgepulse.architecture.ioc.koin

import androidx.room.Room

import at.sollaria.knowledgepulse.business.persistence.AppDatabase

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AppDatabaseDefinition : Function2<Scope, DefinitionParameters, AppDatabase> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): AppDatabase {
    // If the schema version changes and no migration is available, the database is wiped and
    // rebuilt instead of the build failing.
    return Room
      .databaseBuilder(scope.androidContext(), AppDatabase::class.java, "kfox-roomdb")
      .fallbackToDestructiveMigration()
      .build()
  }
}
