/*
 * Message type that holds a repeated Item list as field 1. PARSER runs the parsing constructor,
 * which collects every tag-10 entry and hands any other tag to r, stopping at tag 0 or when r
 * returns false. The builder merges lists and copies a list before its first change, and
 * buildPartial makes its list unmodifiable before giving it to the message. h caches the
 * serialized size, and m calls h first and then writes each item followed by the unknown fields.
 */
package proto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemList extends ns.i_2
    implements ns.r_2 {

    // Use ItemList.newBuilder() to construct.
    private ItemList(ns.i_2.b_2 builder) {
        super(builder);
        // Unknown fields come from the builder's q() at the time the message is built.
        this.unknownFields = builder.q();
    }

    private ItemList(boolean noInit) {
        // Only the static initializer calls this constructor, to create the shared default
        // instance.
        this.unknownFields = ns.d_2.a;
    }

    private static final ItemList DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ItemList(true);
        // initFields gives the default instance an empty item list instead of null.
        DEFAULT_INSTANCE.initFields();
    }

    /**
     * Each parse returns a new ItemList produced by the parsing constructor.
     */
    public static ns.s_2<ItemList> PARSER =
            new ns.b_2<ItemList>() {
                @Override
                public ItemList c(
                        ns.e_2 input,
                        ns.g_2 extensionRegistry)
                        throws ns.k_2 {
                    return new ItemList(input, extensionRegistry);
                }
            };
    private final ns.d_2 unknownFields;

    private ItemList(
            ns.e_2 input,
            ns.g_2 extensionRegistry)
            throws ns.k_2 {
        initFields();
        // Bit 0 records whether items has been replaced by this parse's own ArrayList.
        int mutable_bitField0_ = 0;
        ns.d_2.b_2 unknownFields =
                ns.d_2.v();
        ns.f_2 output =
                ns.f_2.J(unknownFields, 1);
        boolean done = false;
        try {
            while (!done) {
                int tag = input.K();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // A false result from r also ends parsing. Because the switch matches on
                        // values, tag 10 still reaches its own case even though the default label
                        // comes first.
                        if (!r(input, output,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 10: field 1, one length-delimited item.
                    case 10: {
                        // The first field-1 entry swaps the immutable empty list from initFields
                        // for a new ArrayList; adding to Collections.emptyList() would throw
                        // UnsupportedOperationException.
                        if ((mutable_bitField0_ & 0x00000001) != 0x00000001) {
                            items = new ArrayList<Item>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        items.add(input.u(Item.PARSER, extensionRegistry));
                        break;
                    }
                }
            }
        } catch (ns.k_2 e) {
            // Any other IOException is rethrown as ns.k_2 with the same message, and each error
            // passes through i(this) before it is thrown.
            throw e.i(this);
        } catch (IOException e) {
            throw new ns.k_2(
                    e.getMessage()).i(this);
        } finally {
            // This runs even when parsing fails, so any items already read are left in an
            // unmodifiable list.
            if ((mutable_bitField0_ & 0x00000001) == 0x00000001) {
                items = Collections.unmodifiableList(items);
            }
            // An IOException from output.I() is swallowed, and the inner finally makes sure
            // unknownFields is assigned either way.
            try {
                output.I();
            } catch (IOException e) {
            } finally {
                this.unknownFields = unknownFields.f();
            }
            o();
        }
    }

    public static ItemListBuilder newBuilder() {
        return ItemListBuilder.create();
    }

    public static ItemListBuilder newBuilderFrom(ItemList prototype) {
        return newBuilder().r(prototype);
    }

    public static ItemList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public ItemListBuilder j() {
        return newBuilder();
    }

    @Override
    public ItemListBuilder g() {
        return newBuilderFrom(this);
    }

    private void initFields() {
        items = Collections.emptyList();
    }

    @Override
    public final boolean d() {
        // -1 means not yet checked. There are no required fields, so the first call stores 1 and
        // later calls return true straight away.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    private List<Item> items;

    public static final class ItemListBuilder extends
            ns.i_2.b_2<ItemList, ItemListBuilder>
            implements ns.r_2 {
        // Construct using ItemList.newBuilder()
        private ItemListBuilder() {
            maybeForceBuilderInitialization();
        }

        private static ItemListBuilder create() {
            return new ItemListBuilder();
        }

        @Override
        public ItemListBuilder clone() {
            // buildPartial hands the list over and clears this builder's ownership bit, so later
            // edits to either builder copy the list before changing it.
            return create().r(buildPartial());
        }

        @Override
        public ItemList a() {
            ItemList result = buildPartial();
            // d() returns true for this message, so the check only passes the result through.
            if (!result.d()) {
                throw ns.a_2.a_3.o(result);
            }
            return result;
        }

        public ItemList buildPartial() {
            ItemList result = new ItemList(this);
            // If the builder owns a mutable list, it is wrapped as unmodifiable and the bit is
            // cleared, so a later builder edit copies it instead of changing the built message's
            // list.
            if ((bitField0 & 0x00000001) == 0x00000001) {
                items = Collections.unmodifiableList(items);
                bitField0 = (bitField0 & ~0x00000001);
            }
            result.items = items;
            return result;
        }

        @Override
        public ItemListBuilder r(ItemList other) {
            // Merging the default instance changes nothing, and the identity test skips that work.
            if (other == ItemList.getDefaultInstance()) return this;
            if (!other.items.isEmpty()) {
                // An empty builder takes the other message's list by reference and clears bit 0.
                // For example, after merging three items, the next change copies those three into
                // a new ArrayList before adding a fourth.
                if (items.isEmpty()) {
                    items = other.items;
                    bitField0 = (bitField0 & ~0x00000001);
                } else {
                    ensureItemsIsMutable();
                    items.addAll(other.items);
                }

            }
            this.s(q().c(other.unknownFields));
            return this;
        }

        @Override
        public ItemListBuilder z0(
                ns.e_2 input,
                ns.g_2 extensionRegistry)
                throws ns.k_2 {
            ItemList parsedMessage = null;
            try {
                parsedMessage = PARSER.c(input, extensionRegistry);
            } catch (ns.k_2 e) {
                // If parsing fails, the ItemList returned by e.a() is still merged in the finally
                // block before the error is rethrown, so items read before the error are kept.
                parsedMessage = (ItemList) e.a();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    r(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Bit 0 set means items is this builder's own ArrayList and may be changed in place.
         */
        private int bitField0;

        private List<Item> items = Collections.emptyList();

        private void ensureItemsIsMutable() {
            // The list is copied only once; later calls see bit 0 set and keep the same ArrayList.
            if ((bitField0 & 0x00000001) != 0x00000001) {
                items = new ArrayList<Item>(items);
                bitField0 |= 0x00000001;
            }
        }


        private void maybeForceBuilderInitialization() {
        }
    }

    public int getItemsCount() {
        return items.size();
    }

    public List<Item> getItemsList() {
        return items;
    }

    private byte memoizedIsInitialized = -1;

    private int memoizedSerializedSize = -1;

    @Override
    public int h() {
        // -1 means not yet computed. The cached value stays correct only while items and
        // unknownFields stay unchanged after construction.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < items.size(); i++) {
            // Each item adds its field-1 size as returned by s, and the unknown fields' size is
            // added after the loop.
            size += ns.f_2
                    .s(1, items.get(i));
        }
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public ns.s_2<ItemList> k() {
        return PARSER;
    }

    @Override
    public void m(ns.f_2 output) {
        // h() is called before writing so that the size cache is filled by the time the items are
        // output.
        h();
        for (int i = 0; i < items.size(); i++) {
            output.d0(1, items.get(i));
        }
        // Unknown fields are written after all field-1 items, matching the order that h sums their
        // sizes.
        output.i0(unknownFields);
    }
}
