package com.lorredex.navad.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite helper for the navad.db SQLite file, holding one lazily created DAO for
 * PushResponseBean.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
    //name of the database file
    private static final String DATABASE_NAME = "navad.db";
    //any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 1;

    //the DAO object we use to access the PushResponseBean table
    private RuntimeExceptionDao<PushResponseBean, Integer> pushBeansRuntimeDao = null;

    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to create
     * the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
    {
        // onCreate cannot throw the checked SQLException, so a failed table creation is rethrown
        // unchecked and aborts opening the database.
        try
        {
            TableUtils.createTable(connectionSource, PushResponseBean.class);
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher version number. This allows you to adjust the
     * various data to match the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
    }

    /**
     * Returns the Database Access Object (DAO) for our PushResponseBean class. It will create it or just give the cached value.
     */
    public RuntimeExceptionDao<PushResponseBean, Integer> getPushBeansRuntimeDao()
    {
        // The DAO is built on first use and reused until close(). Its thread connection is
        // switched to auto-commit, so each call is committed on its own, and then ended.
        if (pushBeansRuntimeDao == null)
        {
            pushBeansRuntimeDao = getRuntimeExceptionDao(PushResponseBean.class);

            DatabaseConnection connection = pushBeansRuntimeDao.startThreadConnection();
            pushBeansRuntimeDao.setAutoCommit(connection, true);
            pushBeansRuntimeDao.endThreadConnection(connection);
        }
        return pushBeansRuntimeDao;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close()
    {
        super.close();
        // Dropping the cached DAO makes the next getPushBeansRuntimeDao() build a fresh one once
        // the helper is used again.
        pushBeansRuntimeDao = null;
    }

    /**
     * Removes every PushResponseBean row by loading them all and deleting that list, so the cost
     * grows with the table size.
     */
    public void cleanAll()
    {
        getPushBeansRuntimeDao().delete(getPushBeansRuntimeDao().queryForAll());
    }
}
