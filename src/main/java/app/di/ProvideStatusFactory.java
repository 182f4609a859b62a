package app.di;

import mail.draft.AttachmentRepository;
import mail.draft.MelviRaRepository;
import mail.draft.MailAddressRepository;
import app.repository.FolderRepository;
import mail.browsing.DraftRepository;

public final class ProvideStatusFactory implements n8.a_2 {
    /**
     * Forwards the draft, address, attachment and folder repositories in order to
     * provideMelviRaUseCase, which yields a DraftRepository.
     */
    public static DraftRepository provide(UseCaseModule instance, MelviRaRepository melviRaRepository, MailAddressRepository mailAddressRepository, AttachmentRepository attachmentRepository, FolderRepository folderRepository) {
        return m8.b_2.c(instance.provideMelviRaUseCase(melviRaRepository, mailAddressRepository, attachmentRepository, folderRepository));
    }
}
