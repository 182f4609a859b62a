/*
 * Names three onboarding steps, whose declaration order gives their ordinals.
 */
package app.onboarding

enum class OnboardingStep {
    INSTALL,
    AGREEMENT,
    FIXED
}
