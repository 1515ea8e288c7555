/* Stand-in for the Vault API: its permission service, only named as a field's type here. */
package net.milkbowl.vault.permission;

public interface Permission {
}
