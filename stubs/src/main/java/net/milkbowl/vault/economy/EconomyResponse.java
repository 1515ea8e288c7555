/* Stand-in for the Vault API: the outcome of a transaction. */
package net.milkbowl.vault.economy;

public class EconomyResponse {
	/** Why the transaction failed; null when it succeeded. */
	public final String errorMessage;

	public EconomyResponse(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean transactionSuccess() {
		return errorMessage == null;
	}
}
