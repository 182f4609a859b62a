/*
 * Binds a tutorial layout through ZendaNoBinding, setting the visibility of two buttons, a
 * container and a footer from a step index and three Boolean fields. Setters store a value, OR one
 * bit into dirtyFlags under the lock, notify the variable id and request a rebind; executeBindings
 * takes and clears the bits, derives more bits from the current values and updates only views
 * whose inputs changed. Bits by stored field: 1 stepIndex, 4 showTertiary (set by setShowPrimary),
 * 8 showSecondary, 16 loadingVisible (set by setShowTertiary), 32 invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ymail.presentation.tutorial.view.ImapCustomTutorialView;

public class ImapLoginGuideTutorialBindingImpl extends ZendaNoBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to bindings slots 5 to 10 of the eleven; slot 0 is the root and slots 1 to 4
     * are located by the tags the constructor clears.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    /**
     * Pending-change bits; each access is inside synchronized(this), so a setter's bit cannot fall
     * between the read and the reset in executeBindings.
     */
    private long dirtyFlags;

    /**
     * Footer row whose visibility depends on stepIndex, showTertiary and showSecondary.
     */
    private final LinearLayout footerLayout;

    private final RelativeLayout rootLayout;

    static {
        viewsWithIds.put(2131297844, 5);
        viewsWithIds.put(2131296615, 6);
        viewsWithIds.put(2131297202, 7);
        viewsWithIds.put(2131296280, 8);
        viewsWithIds.put(2131296573, 9);
        viewsWithIds.put(2131296583, 10);
    }

    public ImapLoginGuideTutorialBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
    }

    private ImapLoginGuideTutorialBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the mapped views to ZendaNoBinding by position, with null in one position; the 0
        // registers no observable fields.
        super(bindingComponent, root, 0, (ProgressBar) bindings[8], (Button) bindings[9], (Button) bindings[10], (Button) bindings[3], (Button) bindings[1], null, (View) bindings[6], (LinearLayout) bindings[2], (TextView) bindings[7], (ImapCustomTutorialView) bindings[5]);
        this.dirtyFlags = -1;
        ((Button) bindings[3]).setTag(null);
        ((Button) bindings[1]).setTag(null);
        this.container.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.footerLayout = (LinearLayout) bindings[4];
        this.footerLayout.setTag(null);
        setRootTag(root);
        // Replaces the -1 with bit 32 and schedules the first pass, which computes every
        // visibility.
        invalidateAll();
    }

    @Override 
    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 belongs to masks 0x25, 0x2d and 0x31, so the next pass recomputes all four
            // views.
            this.dirtyFlags = 32;
        }
        requestRebind();
    }

    @Override 
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * The variable ids are the ones the setters below pass to notifyPropertyChanged.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false; a wrong type throws ClassCastException, and a null for id 13
        // throws NullPointerException when unboxed for setStepIndex(int).
        if (13 == variableId) {
            setStepIndex((Integer) variable);
        } else if (14 == variableId) {
            setShowPrimary((Boolean) variable);
        } else if (15 == variableId) {
            setShowSecondary((Boolean) variable);
        } else if (16 == variableId) {
            setShowTertiary((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override 
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // app.databinding.ZendaNoBinding
    public void setLoadingVisible(Boolean showPrimary) {
        this.showPrimary = showPrimary;
    }

    @Override // app.databinding.ZendaNoBinding
    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override // app.databinding.ZendaNoBinding
    public void setShowPrimary(Boolean showTertiary) {
        this.showTertiary = showTertiary;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override // app.databinding.ZendaNoBinding
    public void setShowSecondary(Boolean showSecondary) {
        this.showSecondary = showSecondary;
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override // app.databinding.ZendaNoBinding
    public void setShowTertiary(Boolean loadingVisible) {
        this.loadingVisible = loadingVisible;
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override 
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset happen together under the lock; setters during the pass set bits
            // for the next one. Derived bits are ORed only into this local copy: 0x8000 or 0x4000
            // for step below 2 or not, 0x80 or 0x40 for step 2 or not, 0x200 or 0x100 within
            // 0x4000, 0x200000 or 0x100000 for loading.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        int stepIndex = this.stepIndex;
        Boolean showTertiary = this.showTertiary;
        Boolean showSecondary = this.showSecondary;
        Boolean loadingVisible = this.loadingVisible;
        boolean nextVisible = true;
        int footerVisibility = 0;
        boolean beforeSecondStep;
        boolean secondStep;
        if ((dirtyFlags & 0x2dL) != 0L) {
            long stepFlags = dirtyFlags & 0x25L;
            if (stepFlags != 0L) {
                // Only computed under a dirty 0x25 bit; the default false is never applied,
                // because the next button uses the same mask.
                beforeSecondStep = stepIndex < 2;
                if (stepFlags != 0L) {
                    if (beforeSecondStep) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
            } else {
                beforeSecondStep = false;
            }
            // Example with a dirty step bit: stepIndex 1 sets 0x8000 and 0x40; stepIndex 2 sets
            // 0x4000, 0x80 and 0x200; stepIndex 4 sets 0x4000, 0x40 and 0x100.
            secondStep = stepIndex == 2;
            if ((dirtyFlags & 0x2dL) != 0L) {
                dirtyFlags |= secondStep ? 128L : 64L;
            }
            if ((dirtyFlags & 0x4000L) != 0L) {
                if (secondStep) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
        } else {
            secondStep = false;
            beforeSecondStep = false;
        }
        long loadingFlags = dirtyFlags & 0x31L;
        boolean loading;
        boolean notLoading;
        if (loadingFlags != 0L) {
            // A null loadingVisible unboxes to false.
            loading = ViewDataBinding.safeUnbox(loadingVisible);
            if (loadingFlags != 0L) {
                dirtyFlags |= loading ? 2097152L : 1048576L;
            }
            notLoading = !loading;
            if ((dirtyFlags & 0x31L) != 0L) {
                dirtyFlags |= notLoading ? 8388608L : 4194304L;
            }
        } else {
            loading = false;
            notLoading = false;
        }
        boolean lastStep;
        // Either 0x200000 or 0x800000 is set whenever 0x31 was dirty, so lastStep reduces to
        // stepIndex == 3 in that case.
        if ((dirtyFlags & 0xa00000L) != 0L && stepIndex == 3) {
            lastStep = true;
        } else {
            lastStep = false;
        }
        boolean tertiaryShown;
        boolean tertiaryHidden;
        // showTertiary is read only for step 2; tertiaryHidden is its negation only under 0x200.
        if ((0x280L & dirtyFlags) != 0L) {
            tertiaryShown = ViewDataBinding.safeUnbox(showTertiary);
            tertiaryHidden = (0x200L & dirtyFlags) != 0L ? !tertiaryShown : false;
        } else {
            tertiaryShown = false;
            tertiaryHidden = false;
        }
        long tertiaryFlags = dirtyFlags & 0x2dL;
        if (tertiaryFlags != 0L) {
            // tertiaryShown remains true only for step 2 with showTertiary true, which bit
            // 0x2000000 records.
            if (!secondStep) {
                tertiaryShown = false;
            }
            if (tertiaryFlags != 0L) {
                if (tertiaryShown) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                }
            }
        } else {
            tertiaryShown = false;
        }
        // tertiaryHidden stays true only for step 2 with showTertiary false or null and a dirty
        // 0x25 bit.
        if ((dirtyFlags & 0x4000L) == 0L || !secondStep) {
            tertiaryHidden = false;
        }
        long lastStepFlags = dirtyFlags & 0x31L;
        int finishVisibility;
        int errorVisibility;
        if (lastStepFlags != 0L) {
            // On the last step the finish button shows while loading, the error view otherwise
            boolean finishShown;
            if (loading) {
                finishShown = lastStep;
            } else {
                finishShown = false;
            }
            if (!notLoading) {
                lastStep = false;
            }
            if (lastStepFlags != 0L) {
                dirtyFlags |= finishShown ? 524288L : 262144L;
            }
            if ((dirtyFlags & 0x31L) != 0L) {
                dirtyFlags |= lastStep ? 2048L : 1024L;
            }
            // Example: stepIndex 3 with loadingVisible true gives thirdButton 0 and container 8;
            // false or null swaps them; any other step gives 8 to both.
            finishVisibility = finishShown ? 0 : 8;
            errorVisibility = lastStep ? 0 : 8;
        } else {
            // Never applied, since both views update only under the 0x31 mask.
            errorVisibility = 0;
            finishVisibility = 0;
        }
        long nextFlags = dirtyFlags & 0x25L;
        int nextVisibility;
        if (nextFlags != 0L) {
            // Steps below 2 keep the next button at 0; step 2 gives 0 only when showTertiary is
            // false or null; higher steps give 8. Example: step 3 gives 8 because tertiaryHidden
            // is false there.
            if (!beforeSecondStep) {
                nextVisible = tertiaryHidden;
            }
            if (nextFlags != 0L) {
                dirtyFlags |= nextVisible ? 131072L : 65536L;
            }
            if (!nextVisible) {
                nextVisibility = 8;
            } else {
                nextVisibility = 0;
            }
        } else {
            nextVisibility = 0;
        }
        boolean secondaryShown;
        // showSecondary is read only when the step is 2 and showTertiary is true.
        if ((dirtyFlags & 0x2000000L) != 0L) {
            secondaryShown = ViewDataBinding.safeUnbox(showSecondary);
        } else {
            secondaryShown = false;
        }
        long footerFlags = dirtyFlags & 0x2dL;
        if (footerFlags != 0L) {
            if (!tertiaryShown) {
                secondaryShown = false;
            }
            if (footerFlags != 0L) {
                dirtyFlags |= secondaryShown ? 8192L : 4096L;
            }
            // Example: step 2 with showTertiary and showSecondary true gives footer 0; clearing
            // either flag, or any other step, gives 8.
            if (!secondaryShown) {
                footerVisibility = 8;
            }
        }
        // Views update only under their own masks: fourthButton 0x25, thirdButton and container
        // 0x31, footerLayout 0x2d.
        if ((dirtyFlags & 0x25L) != 0L) {
            fourthButton.setVisibility(nextVisibility);
        }
        if ((dirtyFlags & 0x31L) != 0L) {
            thirdButton.setVisibility(finishVisibility);
            container.setVisibility(errorVisibility);
        }
        if ((dirtyFlags & 0x2dL) != 0L) {
            footerLayout.setVisibility(footerVisibility);
        }
    }
}
