package app.di;

import mail.draft.AttachmentRepository;
import mail.draft.MelviRaRepository;
import mail.draft.MailAddressRepository;
import app.repository.FolderRepository;
import mail.browsing.DraftRepository;

public final class ProvideStatusFactory {
    /**
     * Forwards the draft, address, attachment and folder repositories in order to
     * provideMelviRaUseCase, which yields a DraftRepository.
     */
    public static DraftRepository provide(UseCaseModule instance, MelviRaRepository melviRaRepository, MailAddressRepository mailAddressRepository, AttachmentRepository attachmentRepository, FolderRepository folderRepository) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMelviRaUseCase(melviRaRepository, mailAddressRepository, attachmentRepository, folderRepository));
    }
}
