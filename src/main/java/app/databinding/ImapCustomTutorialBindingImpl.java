/*
 * Binds a tutorial layout, driving the visibility of two buttons, a container view and a footer
 * from a step index and three Boolean flags stored in ZendaNoBinding fields. Each setter stores
 * its value, ORs one bit into dirtyFlags under the lock, notifies its variable id and requests a
 * rebind. executeBindings later takes and clears the bits, derives further bits from the current
 * values and updates only the views whose inputs changed. Bits by stored field: 1 stepIndex, 4
 * showTertiary (set by setShowPrimary), 8 showSecondary, 16 loadingVisible (set by
 * setShowTertiary), 32 invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.customlog.R;
import jp.co.weltalin.android.ymail.presentation.tutorial.view.ImapCustomTutorialView;

public class ImapCustomTutorialBindingImpl extends ZendaNoBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to bindings slots 5 to 9; slot 0 is the root and slots 1 to 4 are located by
     * the tags the constructor clears.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    /**
     * Pending-change bits; every read and write happens inside synchronized(this), so a bit a
     * setter ORs in cannot slip between the read and the reset in executeBindings.
     */
    private long dirtyFlags;

    /**
     * Footer row; executeBindings sets its visibility from stepIndex, showTertiary and
     * showSecondary.
     */
    private final LinearLayout footerLayout;

    private final RelativeLayout rootLayout;

    static {
        viewsWithIds.put(2131297844, 5);
        viewsWithIds.put(R.id.center, 6);
        viewsWithIds.put(2131296280, 7);
        viewsWithIds.put(2131296573, 8);
        viewsWithIds.put(2131296583, 9);
    }

    public ImapCustomTutorialBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }

    private ImapCustomTutorialBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Hands the mapped views to ZendaNoBinding by position, with null in two positions; the 0
        // means no observable fields are registered.
        super(bindingComponent, root, 0, (ProgressBar) bindings[7], (Button) bindings[8], (Button) bindings[9], (Button) bindings[3], (Button) bindings[1], (View) bindings[6], null, (LinearLayout) bindings[2], null, (ImapCustomTutorialView) bindings[5]);
        this.dirtyFlags = -1;
        ((Button) bindings[3]).setTag(null);
        ((Button) bindings[1]).setTag(null);
        this.container.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.footerLayout = (LinearLayout) bindings[4];
        this.footerLayout.setTag(null);
        setRootTag(root);
        // Narrows the -1 to bit 32 and schedules the first pass, which then evaluates every
        // visibility.
        invalidateAll();
    }

    @Override 
    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 is in every mask executeBindings tests (0x25, 0x2d and 0x31), so one pass
            // after this recomputes all four visibilities.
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
     * The variable ids are the ones the setters pass to notifyPropertyChanged.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false. A value of the wrong type throws ClassCastException at the
        // cast, and a null for id 13 throws NullPointerException when the Integer is unboxed for
        // setStepIndex(int).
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
            // The local copy is taken and the field cleared in one locked step; a setter running
            // during the pass sets a new bit for the next pass. Derived bits (0x4000 step at least
            // 2, 0x80 step equals 2, 0x200 both, 0x200000 or 0x800000 loading or not) are ORed
            // only into this local copy and steer later reads in the same pass.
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
                // Computed only when a 0x25 bit is dirty; otherwise it stays false, which is
                // harmless because the next button is applied under the same mask.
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
            // Example with a dirty step bit: stepIndex 2 sets 0x4000, 0x80 and 0x200; stepIndex 3
            // sets 0x4000, 0x40 and 0x100; stepIndex 0 sets 0x8000 and 0x40.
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
            // safeUnbox turns a null loadingVisible into false.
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
        // Whenever a 0x31 bit was dirty, one of 0x200000 or 0x800000 has been set, so lastStep is
        // then just stepIndex == 3.
        if ((dirtyFlags & 0xa00000L) != 0L && stepIndex == 3) {
            lastStep = true;
        } else {
            lastStep = false;
        }
        boolean tertiaryShown;
        boolean tertiaryHidden;
        // showTertiary is read only when the step is 2 (0x80 or 0x200); tertiaryHidden becomes its
        // negation only when 0x200 is set.
        if ((0x280L & dirtyFlags) != 0L) {
            tertiaryShown = ViewDataBinding.safeUnbox(showTertiary);
            tertiaryHidden = (0x200L & dirtyFlags) != 0L ? !tertiaryShown : false;
        } else {
            tertiaryShown = false;
            tertiaryHidden = false;
        }
        long tertiaryFlags = dirtyFlags & 0x2dL;
        // After this, tertiaryShown is true only for step 2 with showTertiary true, and bit
        // 0x2000000 records that for the showSecondary read below.
        if (tertiaryFlags != 0L) {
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
        // tertiaryHidden survives only for step 2 with a dirty 0x25 bit and showTertiary false or
        // null.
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
            // Example: stepIndex 3 with loadingVisible true gives thirdButton 0 (VISIBLE) and
            // container 8 (GONE); with false or null the two swap. Any other step gives 8 to both.
            finishVisibility = finishShown ? 0 : 8;
            errorVisibility = lastStep ? 0 : 8;
        } else {
            // These zero defaults never reach a view, because both views are updated only under
            // the same 0x31 mask.
            errorVisibility = 0;
            finishVisibility = 0;
        }
        long nextFlags = dirtyFlags & 0x25L;
        int nextVisibility;
        if (nextFlags != 0L) {
            // Steps below 2, negatives included, keep the next button visible; step 2 shows it
            // only when showTertiary is false or null; steps above 2 hide it because
            // tertiaryHidden is false there. Example: step 2 with showTertiary true gives
            // visibility 8.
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
            // Footer gets 0 only when the step is 2 and showTertiary and showSecondary are both
            // true; any other combination gives 8.
            if (!secondaryShown) {
                footerVisibility = 8;
            }
        }
        // Each view is touched only when one of its inputs changed: fourthButton under 0x25,
        // thirdButton and container under 0x31, footerLayout under 0x2d.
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
