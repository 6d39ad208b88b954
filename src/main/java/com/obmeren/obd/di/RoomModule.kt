/*
 * Gives Dagger one AppDatabase for the whole app, built by Room under DATABASE_NAME. The DAO
 * providers are unscoped but return the instances the database caches, so every injection gets the
 * same DAO.
 */
package com.obmeren.obd.di

import android.content.Context
import androidx.room.Room
import com.obmeren.obd.data.database.room.features.dtc.history.DtcDiagnosticDetailsDao
import com.obmeren.obd.data.database.room.features.dtc.template.DtcTemplateDao
import com.obmeren.obd.data.database.room.local.AppDatabase
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class RoomModule {

    @Provides
    @Singleton
    fun provideRoomDatabase(context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, AppDatabase.DATABASE_NAME).build()

    @Provides
    fun provideDtcDiagnosticDetailsDao(appDatabase: AppDatabase): DtcDiagnosticDetailsDao =
        appDatabase.dtcDiagnosticDetailsDao()

    @Provides
    fun provideDtcTemplateDao(appDatabase: AppDatabase): DtcTemplateDao = appDatabase.dtcTemplateDao()
}
