/*
 * Exercises ShoppingBagActivity against a ShopServer that each test starts with Shop.start for
 * member 1001. Bag lines are added on the server side through OrderEndpoints before the screen is
 * built. Tests act on rows of the bag's RecyclerView through row, then either read the bag back
 * from the server with OrderEndpoints.bag or inspect the OrderCreateActivity reached through
 * checkOut. No setUp exists, so every test must assign server itself for tearDown to stop it.
 */
package com.pedro.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pedro.app.R;
import com.pedro.entity.OrderObject;
import com.pedro.order.OrderCreateActivity;
import com.pedro.order.Shop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.OrderEndpoints;
import stubserver.Screens;
import stubserver.ShopServer;

/** The bag: managing its lines and checking out from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShoppingBagTest {

    /**
     * Each test or helper must assign this before the test ends, because tearDown calls stop on it
     * with no null check.
     */
    private ShopServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Member 1001's bag with two of product 101 and one of 202, all lines selected. */
    private ShoppingBagActivity openBagWithBothLinesSelected() {
        // Both lines are added on the server before openBag, so the screen's first load already
        // includes them.
        server = Shop.start("1001");
        OrderEndpoints.addToBag(server, "1001", 101, 2);
        OrderEndpoints.addToBag(server, "1001", 202, 1);
        ShoppingBagActivity bag = openBag();
        ((CheckBox) bag.findViewById(R.id.shopping_bag_select_all)).setChecked(true);
        return bag;
    }

    private OrderCreateActivity checkOut(ShoppingBagActivity bag) {
        bag.findViewById(R.id.shopping_bag_select_next).performClick();
        // peekNextStartedActivity leaves the started intent in place, so Screens.follow can still
        // pick it up afterwards.
        Screens.waitUntil("the order screen", () -> shadowOf(bag).peekNextStartedActivity() != null);
        return Screens.follow(bag, OrderCreateActivity.class);
    }

    private ShoppingBagActivity openBag() {
        ShoppingBagActivity bag = Robolectric.buildActivity(ShoppingBagActivity.class).setup().get();
        // The bag counts as loaded once the visible text contains 件, the unit that follows item
        // counts such as 3件.
        Screens.waitUntil("the bag", () -> Screens.visibleText(bag).contains("件"));
        Screens.settle();
        return bag;
    }

    private View row(ShoppingBagActivity bag, int position, int id) {
        RecyclerView list = bag.findViewById(R.id.shopping_bag_recycler);
        // position counts laid-out children, not adapter positions, so it only reaches rows
        // currently on screen.
        return list.getChildAt(position).findViewById(id);
    }

    @Test
    public void manageTheBagChangesQuantitiesDeletesAndMovesToFavourites() {
        server = Shop.start("1001");
        OrderEndpoints.addToBag(server, "1001", 101, 1);
        OrderEndpoints.addToBag(server, "1001", 201, 1);
        OrderEndpoints.addToBag(server, "1001", 801, 2);
        ShoppingBagActivity bag = openBag();
        assertTrue(Screens.visibleText(bag), Screens.visibleText(bag).contains("纯棉圆领T恤"));

        // Deleting the second of the three rows must take the server's bag from three lines down
        // to two.
        row(bag, 1, R.id.cart_holder_delete).performClick();
        Screens.waitUntil("the line deleted", () -> OrderEndpoints.bag(server, "1001").size() == 2);

        Screens.settle();
        // action_save is tapped before the move step and again before the quantity step, switching
        // the screen's mode for each.
        bag.findViewById(R.id.action_save).performClick();
        Screens.settle();
        ((CheckBox) row(bag, 1, R.id.cart_holder_check)).setChecked(true);
        // After the delete, the second row is product 801. Moving it to favourites must leave one
        // line in the bag and make 801 the last favourite.
        bag.findViewById(R.id.shopping_bag_edit_move).performClick();
        Screens.waitUntil("the line moved", () -> OrderEndpoints.bag(server, "1001").size() == 1);
        com.google.gson.JsonArray favorites = server.array("favorites");
        assertEquals(801, favorites.get(favorites.size() - 1).getAsJsonObject().get("productId").getAsInt());

        Screens.settle();
        bag.findViewById(R.id.action_save).performClick();
        // Two taps on the plus button of the remaining line take its quantity from 1 to 3, and the
        // footer must show 3件.
        row(bag, 0, R.id.cart_holder_pdt_quantity_add).performClick();
        row(bag, 0, R.id.cart_holder_pdt_quantity_add).performClick();
        ((CheckBox) row(bag, 0, R.id.cart_holder_check)).setChecked(true);
        assertTrue(Screens.visibleText(bag), Screens.visibleText(bag).contains("3件"));
        // The server is checked only after action_back closes the bag, so the new quantity must
        // have been saved by then.
        bag.findViewById(R.id.action_back).performClick();
        Screens.waitUntil("the bag to close", bag::isFinishing);
        JsonObject line = OrderEndpoints.bag(server, "1001").get(0).getAsJsonObject();
        assertEquals(3, line.get("quantity").getAsInt());
    }

    @Test
    public void checkOutFromTheBagOpensTheOrderWithTheSelectedLines() {
        ShoppingBagActivity bag = openBagWithBothLinesSelected();
        // With both lines selected, the bag must show ¥757 for two of product 101 and one of 202,
        // and the order below must carry the same amount.
        assertTrue(Screens.visibleText(bag), Screens.visibleText(bag).contains("¥757"));

        OrderCreateActivity create = checkOut(bag);
        OrderObject order = create.order;
        assertEquals(2, order.getOrderItems().size());
        // The float amount is compared with a tolerance of 0.01.
        assertEquals(757f, order.getOrder().getOrderAmount(), 0.01);
        Screens.waitUntil("the amount", () -> Screens.visibleText(create).contains("顺丰速运（运费 0.00 元）"));
        assertTrue(Screens.visibleText(create).contains("收货人：李娜 | 13800000001"));
    }

    @Test
    public void aSelectedLineDeletedFromTheBagIsLeftOutOfTheCheckOut() {
        ShoppingBagActivity bag = openBagWithBothLinesSelected();
        // All lines were selected before this delete, so the checkout below proves the removed
        // line does not stay selected.
        row(bag, 1, R.id.cart_holder_delete).performClick();
        Screens.waitUntil("the line deleted", () -> OrderEndpoints.bag(server, "1001").size() == 1);
        Screens.settle();

        OrderCreateActivity create = checkOut(bag);
        assertEquals(1, create.order.getOrderItems().size());
    }

    @Test
    public void aLineBeyondItsStockStopsTheCheckOut() {
        server = Shop.start("1001");
        OrderEndpoints.addToBag(server, "1001", 201, 2);
        ShoppingBagActivity bag = openBag();
        // Stock for 201 is lowered by 3 only after the bag is on screen, so the bag still lists
        // both units and the shortfall only shows up at checkout.
        OrderEndpoints.changeStock(server, 201, -3);
        ((CheckBox) bag.findViewById(R.id.shopping_bag_select_all)).setChecked(true);
        bag.findViewById(R.id.shopping_bag_select_next).performClick();
        Screens.settle();
        Screens.settle();
        // The check must have run without starting any screen; peek returns null because nothing
        // was launched since the bag opened.
        assertEquals(null, shadowOf(bag).peekNextStartedActivity());
        JsonArray requests = new JsonArray();
        // The request log is copied into a JsonArray both to print it as the assertion message and
        // to search it for the order check path.
        server.requests.forEach(requests::add);
        assertTrue(requests.toString(), requests.toString().contains("/member/order/check"));
    }
}
