/*
 * Lifecycle states of an ad; SdkProxy reports each state as its ordinal, so the declaration order
 * is the number the caller sees.
 */
package coloring.book.color.legacy;

public enum AdState {
    Idle,
    Loading,
    Failed,
    Ready,
    Dismiss
}
