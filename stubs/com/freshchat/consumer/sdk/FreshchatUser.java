// Stand-in for com.freshchat.consumer.sdk.FreshchatUser (Freshchat SDK): the chat user's name and email.
package com.freshchat.consumer.sdk;

/**
 * Kept in memory only; the SDK sends the user to its servers.
 */
public class FreshchatUser {
    private String firstName;
    private String lastName;
    private String email;

    public String getFirstName() { return firstName; }

    public void setFirstName(String firstName) { this.firstName = firstName; }

    public String getLastName() { return lastName; }

    public void setLastName(String lastName) { this.lastName = lastName; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }
}
