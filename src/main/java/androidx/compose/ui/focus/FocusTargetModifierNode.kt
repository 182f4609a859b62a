/*
 * Tracks one focus state per node, initially Inactive, and keeps it in step with the focus
 * properties of its ancestors. When observed reads change, onObservedReadsChanged calls
 * syncFocusProperties, which runs collectFocusProperties under observeReads and forces the owner
 * to clear focus if a focused node can no longer be focused. collectFocusProperties and
 * notifyFocusEventNodes walk the same way: up through the modifier chain of each layout node, then
 * on to the parent layout node. onReset either clears focus or notifies the ancestor event nodes.
 * The nested element object creates the node.
 */
package androidx.compose.ui.focus

import e1.c_2
import e1.d_2
import focus.FocusEventModifierNode
import focus.FocusPropertiesModifierNode
import focus.FocusState
import focus.FocusStateImpl
import focus.FocusStateImpl.Active
import focus.FocusStateImpl.ActiveParent
import focus.FocusStateImpl.Captured
import focus.FocusStateImpl.Inactive
import focus.invalidateFocusTarget
import modifier.ModifierLocalNode
import node.LayoutNode
import node.ModifierNodeElement
import node.NodeKind
import node.ObserverNode
import node.observeReads
import node.requireLayoutNode
import node.requireOwner
import ui.Modifier

/**
 * Modifier node that makes a component focusable and keeps track of its focus state.
 */
class FocusTargetModifierNode :
    Modifier.Node(),
    ObserverNode,
    ModifierLocalNode {
    /**
     * Written in this class only by setFocusState and by onReset, which sets it to Inactive from
     * ActiveParent.
     */
    private var focusState = Inactive
    val focusRect: c_2?
        get() = d_2.a().current

    fun getFocusState(): FocusState = focusState

    fun getFocusStateImpl(): FocusStateImpl = focusState

    override fun onObservedReadsChanged() {
        // The state is captured before the sync so that invalidateFocusTarget runs only when the
        // sync actually changed it.
        val previousFocusState = focusState
        syncFocusProperties()
        if (previousFocusState != focusState) {
            invalidateFocusTarget()
        }
    }

    override fun onReset() {
        when (focusState) {
            // A focused node forces the owner to clear focus, while ActiveParent and Inactive only
            // notify event nodes; ActiveParent also drops to Inactive, after the notification.
            Active, Captured -> requireOwner().focusOwner.clearFocus(force = true)
            ActiveParent -> {
                notifyFocusEventNodes()
                focusState = Inactive
            }
            Inactive ->
                notifyFocusEventNodes()
        }
    }

    /**
     * Searches the parent hierarchy for [FocusPropertiesModifierNode]s up to the nearest focus
     * target, lets them modify a fresh [FocusProperties], and returns it.
     */
    fun collectFocusProperties(): FocusProperties =
        FocusPropertiesImpl().also { focusProperties ->
            val aggregatedChildFlags = NodeKind<FocusPropertiesModifierNode>(2048).mask or
                NodeKind<FocusTargetModifierNode>(1024).mask

            // Throws IllegalStateException if this node is detached, because parent links and the
            // layout node are needed for the walk.
            check(node.isAttached)
            var actualParent: Modifier.Node? = node.parent
            var layoutNode: LayoutNode? = requireLayoutNode()
            while (layoutNode != null) {
                // Layout nodes whose chain holds neither kind are skipped whole, without visiting
                // each modifier node.
                if (layoutNode.nodes.tail.aggregateChildKindSet and
                    aggregatedChildFlags != 0
                ) {
                    while (actualParent != null) {
                        if (actualParent.kindSet and aggregatedChildFlags != 0) {
                            if (NodeKind<FocusTargetModifierNode>(1024).mask and actualParent.kindSet
                                != 0
                            ) {
                                return@also // Stop searching if we encounter a FocusTarget.
                            }
                            // Any matching node that is not a focus target must be a properties
                            // node, so this check fails only if the kind masks are inconsistent.
                            check(actualParent is FocusPropertiesModifierNode)
                            with((actualParent as FocusPropertiesModifierNode)) {
                                // Nodes are applied nearest-first on one shared object, so a
                                // farther ancestor that writes the same property overwrites the
                                // nearer one.
                                modifyFocusProperties(focusProperties)
                            }
                        }
                        actualParent = actualParent.parent
                    }
                }
                layoutNode = layoutNode.parent
                // The walk resumes at the head of the parent's chain; a null parent at the root
                // ends both loops.
                actualParent = layoutNode?.nodes?.head
            }
        }

    /**
     * Clears focus when this focused [FocusTargetModifierNode] can no longer be focused according
     * to its [FocusProperties].
     */
    fun syncFocusProperties() {
        // Only Active and Captured are checked; ActiveParent and Inactive nodes never trigger a
        // clear here.
        if (focusState == Active || focusState == Captured) {
            lateinit var focusProperties: FocusProperties
            // observeReads records what the collection reads, so later changes to it call
            // onObservedReadsChanged again.
            observeReads { focusProperties = collectFocusProperties() }
            if (!focusProperties.canFocus) {
                requireOwner().focusOwner.clearFocus(force = true)
            }
        }
    }

    /**
     * Notifies the ancestor [FocusEventModifierNode]s of a focus change.
     */
    fun notifyFocusEventNodes() {
        // Includes the focus-target kind so that layout nodes holding only targets are still
        // entered.
        val aggregatedChildFlags = NodeKind<FocusEventModifierNode>(4096).mask or
            NodeKind<FocusTargetModifierNode>(1024).mask

        check(node.isAttached)
        var actualParent: Modifier.Node? = node.parent
        var layoutNode: LayoutNode? = requireLayoutNode()
        while (layoutNode != null) {
            if (layoutNode.nodes.tail.aggregateChildKindSet and
                aggregatedChildFlags != 0
            ) {
                while (actualParent != null) {
                    // Focus targets themselves are skipped.
                    if (actualParent.kindSet and aggregatedChildFlags != 0 &&
                        NodeKind<FocusTargetModifierNode>(1024).mask and actualParent.kindSet == 0
                    ) {
                        check(actualParent is FocusEventModifierNode)
                        requireOwner().focusOwner.dispatchFocusEvent(actualParent)
                    }
                    actualParent = actualParent.parent
                }
            }
            layoutNode = layoutNode.parent
            actualParent = layoutNode?.nodes?.head
        }
    }

    /**
     * Stores the value only, with no invalidation or event dispatch.
     */
    fun setFocusState(focusState: FocusStateImpl) {
        this.focusState = focusState
    }

    /**
     * One shared element: equality is identity with a fixed hash, and update keeps the existing
     * node unchanged.
     */
    object FocusTargetModifierElement : ModifierNodeElement<FocusTargetModifierNode>() {
        override fun create() = FocusTargetModifierNode()
        override fun update(node: FocusTargetModifierNode) = node
        override fun hashCode() = 1739042953
        override fun equals(other: Any?) = other === this
    }
}
