/* Stand-in for the Vault API: the economy that a Vault provider serves, one account per name. */
package net.milkbowl.vault.economy;

public interface Economy {
	double getBalance(String name);

	/** Takes the amount from the account of that name, or says why it can't. */
	EconomyResponse bankWithdraw(String name, double amount);
}
