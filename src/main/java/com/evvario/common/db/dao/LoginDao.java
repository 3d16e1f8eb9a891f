/*
 * Declares the insert, update, delete, clear and read-all operations on the stored LoginType rows.
 */
package com.evvario.common.db.dao;

import com.evvario.common.db.entity.LoginType;

import java.util.List;

public interface LoginDao {
    List<LoginType> getAll();

    void insert(LoginType... loginType);

    void delete(LoginType... loginTypes);

    void update(LoginType... loginTypes);

    void deleteAll();
}
