/* Stand-in for the Vault API: its chat service, only named as a field's type here. */
package net.milkbowl.vault.chat;

public interface Chat {
}
