package app.settings;

/**
 * Adds no members, so it behaves exactly as MessageDetailBundle.
 */
public class DefaultMessageDetailPagerFragment extends MessageDetailBundle {
}
