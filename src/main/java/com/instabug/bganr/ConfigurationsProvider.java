package com.instabug.bganr;

/**
 * The background-ANR flags.
 */
public interface ConfigurationsProvider {
    /** Background (non-fatal) ANRs are reported. */
    boolean isEnabled();

    /** Foreground (fatal) ANRs found in exit records are reported. */
    boolean isBgAnrAllowed();

    /** The feature is available to the company account. */
    boolean isCompanyEnabled();

    /**
     * BgAnrConfigurations answers this with isBgAnrAllowed.
     */
    boolean isFatalMigrationEnabled();
}
