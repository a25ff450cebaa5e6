// Stand-in for the game server's auction house (/ah), for the example and the tests; not part of the mod.
// /ah opens a chest screen of the listings (each item with its price and seller in its lore), a "Your Items" chest that
// shows the player's own listings and an anvil that refreshes the page; /ah <item name> [more words] shows only that
// item's listings. Clicking a listing opens the confirm screen; confirming buys it when it is still listed and the balance
// (shown on the sidebar) covers it. /ah sell <price> lists the stack in the player's hand. Another player may buy any
// listing (buyOut); when it is one of the player's own, the player is paid and told.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1713;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2246;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_476;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_8646;

public class AuctionHouseServer {
	private static final int LISTING_SLOTS = 45;
	private static final int REFRESH_SLOT = 49;
	private static final int YOUR_ITEMS_SLOT = 53;

	/** Everything for sale, the player's own listings among them. */
	public final List<Listing> listings = new ArrayList<>();
	private final Host host;
	private long balance;

	/** One item for sale. */
	public record Listing(class_1799 stack, long price, String seller) {
	}

	public AuctionHouseServer(Host host) {
		this.host = host;
		host.serverCommands.put("ah", this::ah);
	}

	/** Puts an item up for sale. */
	public Listing list(class_1799 stack, long price, String seller) {
		Listing listing = new Listing(stack, price, seller);
		listings.add(listing);
		return listing;
	}

	/** The player's money, shown on the sidebar. */
	public void setBalance(long balance) {
		this.balance = balance;
		class_269 scoreboard = host.client.field_1687.method_8428();
		class_266 objective = scoreboard.objectives.get("auction");
		if (objective == null) {
			objective = scoreboard.addObjective("auction", class_2561.method_43470("Auction House"));
		}
		scoreboard.setObjectiveSlot(class_8646.field_45157, objective);
		scoreboard.setScore(objective, "money", 0, class_2561.method_43470("Money $" + balance), null);
	}

	public long balance() {
		return balance;
	}

	/** Another player buys a listing. */
	public void buyOut(Listing listing, String buyer) {
		class_746 player = host.client.field_1724;
		if (listings.remove(listing) && player != null && listing.seller().equals(player.method_5820())) {
			setBalance(balance + listing.price());
			host.serverMessage(buyer + " bought your " + name(listing.stack()) + " for $" + listing.price() + "!");
		}
	}

	private void ah(String[] words) {
		class_746 player = host.client.field_1724;
		if (player == null) {
			return;
		}
		if (words.length > 1 && words[1].equalsIgnoreCase("sell")) {
			sell(player, words);
			return;
		}
		String query = String.join(" ", Arrays.copyOfRange(words, 1, words.length)).toLowerCase(Locale.ROOT);
		Menu menu = open(player, query.isEmpty() ? "Auction House" : "Auction House - " + query, 6);
		showListings(menu, player, query);
	}

	private void showListings(Menu menu, class_746 player, String query) {
		menu.clear();
		int slot = 0;
		for (Listing listing : listings) {
			if (slot < LISTING_SLOTS && query.startsWith(name(listing.stack()))) {
				menu.put(slot++, priced(listing), () -> confirm(player, listing));
			}
		}
		menu.put(REFRESH_SLOT, named(new class_1799(class_1802.field_8782), "Refresh"), () -> showListings(menu, player, query));
		class_1799 yourItems = named(new class_1799(class_2246.field_10034), "Your Items");
		yourItems.lore.add(class_2561.method_43470("Click to view"));
		menu.put(YOUR_ITEMS_SLOT, yourItems, () -> showOwnListings(player));
	}

	private void showOwnListings(class_746 player) {
		Menu menu = open(player, "Your Items", 3);
		int slot = 0;
		for (Listing listing : listings) {
			if (listing.seller().equals(player.method_5820()) && slot < menu.inventory.size()) {
				menu.put(slot++, priced(listing), null);
			}
		}
	}

	private void confirm(class_746 player, Listing listing) {
		Menu menu = open(player, "Confirm Purchase", 3);
		class_1799 confirm = named(new class_1799(class_1802.GLASS_PANE), "Confirm Purchase");
		confirm.lore.add(class_2561.method_43470("Click to confirm"));
		menu.put(11, confirm, () -> buy(player, listing));
		menu.put(13, priced(listing), null);
		menu.put(15, named(new class_1799(class_1802.GLASS_PANE), "Cancel"), player::method_7346);
	}

	private void buy(class_746 player, Listing listing) {
		player.method_7346();
		int slot = 0;
		while (slot < 36 && !player.method_31548().method_5438(slot).method_7960()) {
			slot++;
		}
		if (!listings.contains(listing)) {
			host.serverMessage("This item was already bought!");
		} else if (balance < listing.price()) {
			host.serverMessage("You cannot afford this item.");
		} else if (slot == 36) {
			host.serverMessage("Your inventory is full.");
		} else {
			listings.remove(listing);
			setBalance(balance - listing.price());
			player.method_31548().setStack(slot, listing.stack().copy());
			host.serverMessage("You bought " + name(listing.stack()) + " for $" + listing.price() + ".");
		}
	}

	private void sell(class_746 player, String[] words) {
		class_1799 held = player.method_6047();
		long price;
		try {
			price = words.length == 3 ? Long.parseLong(words[2]) : 0;
		} catch (NumberFormatException e) {
			price = 0;
		}
		if (held.method_7960() || price <= 0) {
			host.serverMessage("Usage: /ah sell <price>, holding the item to sell.");
			return;
		}
		player.method_31548().setStack(player.method_31548().method_67532(), class_1799.field_8037);
		list(held, price, player.method_5820());
		host.serverMessage("You listed " + name(held) + " for $" + price + ".");
	}

	/** Opens a chest screen of the given rows whose slots are the server's buttons. */
	private Menu open(class_746 player, String title, int rows) {
		Menu menu = new Menu(player.nextSyncId(), player, rows);
		player.field_7512 = menu;
		host.client.method_1507(new class_476(menu, player.method_31548(), class_2561.method_43470(title)));
		return menu;
	}

	private static class_1799 priced(Listing listing) {
		class_1799 stack = listing.stack().copy();
		stack.lore.add(class_2561.method_43470("Price: $" + listing.price()));
		stack.lore.add(class_2561.method_43470("Seller: " + listing.seller()));
		return stack;
	}

	private static class_1799 named(class_1799 stack, String name) {
		stack.customName = class_2561.method_43470(name);
		return stack;
	}

	/** An item's name as players type it: its id without the namespace, words apart. */
	private static String name(class_1799 stack) {
		return class_7923.field_41178.method_10221(stack.method_7909()).method_12832().replace('_', ' ');
	}

	/** A server-side menu: a click runs the slot's button (answered after the client's tick) and moves no item. */
	private final class Menu extends class_1707 {
		private final Map<Integer, Runnable> buttons = new HashMap<>();

		Menu(int syncId, class_746 player, int rows) {
			super(syncId, player.method_31548(), class_1263.ofSize(rows * 9));
		}

		void put(int slot, class_1799 stack, Runnable button) {
			inventory.setStack(slot, stack);
			if (button != null) {
				buttons.put(slot, button);
			}
		}

		void clear() {
			buttons.clear();
			for (int slot = 0; slot < inventory.size(); slot++) {
				inventory.setStack(slot, class_1799.field_8037);
			}
		}

		@Override
		public void clickSlot(int slotIndex, int button, class_1713 action, class_1657 player) {
			Runnable pressed = buttons.get(slotIndex);
			if (pressed != null) {
				host.client.execute(pressed);
			}
		}
	}
}
