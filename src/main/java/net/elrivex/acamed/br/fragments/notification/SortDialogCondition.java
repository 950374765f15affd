/*
 * Holds the notification on/off choice; on starts selected, and clear() unsets both flags.
 */
package net.elrivex.acamed.br.fragments.notification;

public class SortDialogCondition {
    public boolean isNotificationOn = true;
    public boolean isNotificationOff = false;
    public void clear() { this.isNotificationOn = false; this.isNotificationOff =false;}
}
