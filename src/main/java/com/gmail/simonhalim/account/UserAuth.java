/*
 * Checks a username and password against the User table. It looks up the stored hash and salt for
 * the name, rejects unknown users, and otherwise compares a salted hash of the given password with
 * the stored hash.
 */
package com.gmail.simonhalim.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.gmail.simonhalim.accounting.PasswordHasher;

public class UserAuth
{
    private static String userTable = "User";
    private static String idColumn = "_id";
    private static String usernameColumn = "username";
    private static String passwordColumn = "password";
    private static String saltColumn = "salt";

    public static boolean checkCredentials(SQLiteDatabase database, String username, String password)
    {
        String savedHash = "";
        String savedSalt = "";
        boolean userFound = false;

        // The name is bound as a query argument, and only the first matching row is read.
        Cursor cursor = database.rawQuery("SELECT password, salt FROM User WHERE username = ?;", new String[]{String.valueOf(username)});
        if (cursor.moveToFirst())
        {
            userFound = true;
            savedHash = cursor.getString(0);
            savedSalt = cursor.getString(1);
        }

        cursor.close();

        if (!userFound)
        {
            return false;
        }

        // Without a stored salt only an empty password is accepted
        if (TextUtils.isEmpty(savedSalt))
        {
            return "".equals(password);
        }
        else
        {
            // The comparison is String.equals on the hash text, so the stored hash must be in the
            // same form that PasswordHasher produces.
            String hashedPassword = PasswordHasher.hashPassword(password, savedSalt);
            return hashedPassword.equals(savedHash);
        }
    }

}
