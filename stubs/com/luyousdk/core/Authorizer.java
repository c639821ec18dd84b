/*
 * Stand-in for the SDK core's sign-in service (com.luyousdk.core). No account server is reached:
 * accounts live on this device for as long as the process runs.
 */
package com.luyousdk.core;

import com.luyousdk.core.share.AuthorizerException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class Authorizer {

    private final List<User> accounts = new ArrayList<User>();
    private final SecureRandom random = new SecureRandom();
    private long nextUid = 100001;
    private User user;

    /** The signed-in account, or null before anyone signs in. */
    public synchronized User getUser() {
        return user;
    }

    /** Registers a guest account, named by its uid, and signs it in. */
    public synchronized void initAuthorizer() throws AuthorizerException {
        User guest = new User();
        guest.setUid(nextUid++);
        guest.setUsername(String.valueOf(guest.getUid()));
        guest.setPassword(Long.toHexString(random.nextLong()));
        accounts.add(guest);
        user = guest;
    }

    public synchronized User login(User login) throws AuthorizerException {
        User account = find(login.getUsername());
        if (account == null) {
            throw new AuthorizerException(ErrorCode.AUTH_NO_SUCH_USER, "no account " + login.getUsername());
        }
        if (!account.getPassword().equals(login.getPassword())) {
            throw new AuthorizerException(ErrorCode.AUTH_WRONG_PASSWORD, "wrong password");
        }
        user = account;
        return account;
    }

    /** Gives the account with update's uid the new name, password and nick, after checking its old password. */
    public synchronized boolean updateUserInfo(User update, String oldPassword) throws AuthorizerException {
        User account = null;
        for (User u : accounts) {
            if (u.getUid() == update.getUid()) {
                account = u;
            }
        }
        if (account == null) {
            throw new AuthorizerException(ErrorCode.AUTH_NO_SUCH_USER, "no account " + update.getUid());
        }
        if (!account.getPassword().equals(oldPassword)) {
            throw new AuthorizerException(ErrorCode.AUTH_WRONG_PASSWORD, "wrong password");
        }
        User other = find(update.getUsername());
        if (other != null && other != account) {
            throw new AuthorizerException(ErrorCode.AUTH_USERNAME_TAKEN, "name taken " + update.getUsername());
        }
        account.setUsername(update.getUsername());
        account.setPassword(update.getPassword());
        account.setNick(update.getNick());
        return true;
    }

    private User find(String username) {
        for (User u : accounts) {
            if (u.getUsername().equals(username)) {
                return u;
            }
        }
        return null;
    }

    public class User {

        private long uid;
        private String username;
        private String password;
        private String nick;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }
    }
}
